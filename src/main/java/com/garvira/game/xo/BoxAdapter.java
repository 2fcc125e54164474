/*
 * Grid adapter that draws the board from the box-value map shared with BaseActivity. Each map
 * entry is one cell, showing the X image for 1, the O image for 2 and nothing for 0. BaseActivity
 * passes the map again through updateBoxValues after every board reset, which redraws the grid.
 */
package com.garvira.game.xo;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Map;

public class BoxAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private Map<Integer, Integer> boxValues;

    public BoxAdapter(AppCompatActivity context, Map<Integer, Integer> boxValues) {
        inflater = LayoutInflater.from(context);
        this.boxValues = boxValues;
    }

    @Override
    public int getCount() {
        // The map must hold one key per cell, numbered from 1, since getView looks up position +
        // 1.
        return boxValues.size();
    }

    @Override
    public Object getItem(int i) {
        return boxValues.get(i + 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Cells are zero-based here but keys start at 1, matching the shift in BaseActivity's grid
        // click listener.
        position++;
        View boxView = inflater.inflate(R.layout.box_layout, null);

        ImageView ivBoxView = boxView.findViewById(R.id.iv_boxView);

        if (boxValues.get(position) != 0) {
            ivBoxView.setImageResource(getPlayerSymbol(boxValues.get(position)));
        }

        return boxView;
    }


    public void updateBoxValues(Map<Integer, Integer> boxValues) {
        this.boxValues = boxValues;
        notifyDataSetChanged();
    }

    private int getPlayerSymbol(int player) {
        int resources = 0;
        switch (player) {
            case 1:
                resources = R.drawable.x;
                break;
            case 2:
                resources = R.drawable.o;
                break;
        }
        return resources;
    }
}
