/*
 * Bundles one characteristic write: the target service UUID, the characteristic UUID and the bytes
 * to write, all fixed at construction.
 */
package com.quarinor.waterglass.models.bluetooth;

import java.util.UUID;

/**
 * 一次特征值写入：服务、特征和要写的值
 */
public class BleCommand {
    private final UUID service;
    private final UUID character;
    private final byte[] value;

    public BleCommand(UUID service, UUID character, byte[] value) {
        this.service = service;
        this.character = character;
        // The array is kept by reference, so later changes to the caller's array show up in
        // getValue().
        this.value = value;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacter() {
        return character;
    }

    public byte[] getValue() {
        return value;
    }
}
