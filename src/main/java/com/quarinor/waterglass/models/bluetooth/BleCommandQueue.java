/*
 * Sends a series of characteristic writes one at a time, starting each write only from the
 * previous write's callback. start enters runStep with code 0, and each write callback re-enters
 * runStep with its own code.
 */
package com.quarinor.waterglass.models.bluetooth;

import android.util.Log;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.ArrayList;
import java.util.List;

public class BleCommandQueue {

    private List<BleCommand> commands;
    private ChainListener listener;

    /**
     * A non-zero code ends the run and leaves unsent commands in the list. An empty list means
     * every write returned 0.
     */
    private void runStep(int code) {
        if (code != 0) {
            Log.d("xiucong.zou", "link execute error:" + code);
            if (listener != null) {
                listener.onError(code);
            }
        } else if (commands.size() == 0) {
            Log.d("xiucong.zou", "link execute complete:" + code);
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            BleCommand command = commands.remove(0);
            BluetoothController.getInstance().writeCharacteristic(command.getService(),
                    command.getCharacter(), command.getValue(), new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            runStep(code);
                        }
                    });
        }
    }

    /**
     * Must be called before start, because runStep reads this list and throws if it is null.
     */
    public BleCommandQueue addCommands(List<BleCommand> commands) {
        if (this.commands == null) {
            this.commands = new ArrayList<>();
        }
        this.commands.addAll(commands);
        return this;
    }

    public void start() {
        runStep(0);
    }
}
