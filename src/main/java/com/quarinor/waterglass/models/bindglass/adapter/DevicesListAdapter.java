/*
 * Lists scanned glasses, showing each one's name, MAC, a link button and a connected icon. The row
 * whose MAC equals selectedMac is marked as connected. The row and its button both carry their
 * position as a tag and send clicks to this adapter's onClick. onClick reports the position to the
 * OnItemClickListener, with detail true for the row and false for the button. setSelectedMac
 * redraws every row, but setBindMode does not.
 */
package com.quarinor.waterglass.models.bindglass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.models.bindglass.bean.DevicesInfo;

import java.util.List;

public class DevicesListAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    public interface OnItemClickListener
    {
        /**
         * detail is true for a tap on the row and false for a tap on the link button.
         */
        void onItemClick(int position, boolean detail);
    }

    public class DevicesViewHolder extends RecyclerView.ViewHolder
    {
        public DevicesViewHolder(View itemView)
        {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.glass_name);
            macText = (TextView) itemView.findViewById(R.id.glass_mac);
            linkButton = (Button) itemView.findViewById(R.id.btn_link_glass);
            // bindMode is read only here, when a holder is created, so setBindMode affects only
            // rows inflated afterwards; existing holders keep their button text.
            if (!bindMode)
            {
                linkButton.setText(R.string.bind);
            }
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_devices);
            connectedIcon = (ImageView) itemView.findViewById(R.id.iv_connected);
        }

        TextView nameText;
        TextView macText;
        Button linkButton;
        RelativeLayout itemLayout;
        ImageView connectedIcon;
    }

    private Context context;
    private OnItemClickListener clickListener;
    private List<DevicesInfo> devices;
    private String selectedMac;
    private boolean bindMode = false;

    public DevicesListAdapter(Context context, List<DevicesInfo> devices)
    {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createDevicesViewHolder(parent, viewType);
    }

    public DevicesViewHolder createDevicesViewHolder(ViewGroup parent, int viewType)
    {
        return new DevicesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_devices_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DevicesViewHolder viewHolder = (DevicesViewHolder) holder;
        bindViewHolder(viewHolder, position);
    }

    public void setSelectedMac(String selectedMac)
    {
        this.selectedMac = selectedMac;
        // Redraws every row so the connected icon moves to the newly selected MAC.
        notifyDataSetChanged();
    }

    public void setBindMode(boolean bindMode)
    {
        this.bindMode = bindMode;
    }

    public String getSelectedMac()
    {
        return selectedMac;
    }

    public void bindViewHolder(DevicesViewHolder holder, int position)
    {
        holder.nameText.setText(devices.get(position).getGlassName());
        String mac = devices.get(position).getGlassMac();
        holder.macText.setText(mac);
        holder.itemLayout.setOnClickListener(this);
        holder.linkButton.setOnClickListener(this);
        // Positions are stored as boxed Integers so onClick can cast the tag back to int.
        holder.linkButton.setTag(Integer.valueOf(position));
        holder.itemLayout.setTag(Integer.valueOf(position));
        // A row matches only when its MAC equals selectedMac exactly; while selectedMac is null,
        // every row shows the link button and hides the icon. Example: with selectedMac "A" and
        // rows "A" and "B", row 0 gets the icon and row 1 the button.
        if (!devices.get(position).getGlassMac().equals(selectedMac))
        {
            holder.connectedIcon.setVisibility(View.INVISIBLE);
            holder.linkButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.connectedIcon.setVisibility(View.VISIBLE);
            if (holder.linkButton.getVisibility() == View.VISIBLE)
            {
                holder.linkButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setClickListener(OnItemClickListener mOnItemClickListener)
    {
        this.clickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount()
    {
        return devices.size();
    }

    @Override
    public void onClick(View v)
    {
        // Both views share this one listener, so the source is told apart by view id rather than
        // by holder.
        if (v.getId() == R.id.btn_link_glass)
        {
            clickListener.onItemClick((int) v.getTag(), false);
        }
        else if (v.getId() == R.id.item_devices)
        {
            if (clickListener != null)
            {
                clickListener.onItemClick((int) v.getTag(), true);
            }
        }
    }
}
