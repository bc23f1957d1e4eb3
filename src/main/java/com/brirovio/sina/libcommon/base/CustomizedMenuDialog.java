/*
 * Builds a menu dialog in code. The constructor puts an empty vertical list in as the dialog's
 * view and wires the cancel button to onMenuCancel. Callers then fill the list with addItem or
 * addSpecialItem, which both go through add, and each tapped line reports its id and label to the
 * same listener. clearItems empties the list so the dialog can be refilled.
 */
package com.brirovio.sina.libcommon.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaomoshow.live.R;

/**
 * A menu: a line to tap for each item (special items in their own colour) and a cancel button.
 */
public class CustomizedMenuDialog extends AlertDialog {

    public interface MenuClickListener {
        void onMenuClick(int menuType, String labelText);

        void onMenuCancel();
    }

    private final MenuClickListener listener;
    private final LinearLayout items;

    public CustomizedMenuDialog(Activity activity, final MenuClickListener listener) {
        super(activity);
        this.listener = listener;
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        setView(items);
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onMenuCancel();
            }
        });
    }

    public void clearItems() {
        items.removeAllViews();
    }

    public void addItem(int id, String label) {
        add(id, label, R.color.menu_item);
    }

    public void addSpecialItem(int id, String label) {
        add(id, label, R.color.menu_item_special);
    }

    private void add(final int id, final String label, int color) {
        TextView item = new TextView(getContext());
        // Turns 14 dp into pixels; the cast drops the fraction, so a density of 2.625 gives 36.75,
        // kept as 36.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setTextSize(16);
        item.setTextColor(getContext().getResources().getColor(color));
        item.setText(label);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog after a tap, so closing it is up to the
                // listener.
                listener.onMenuClick(id, label);
            }
        });
        // Lines show in the order they were added.
        items.addView(item);
    }
}
