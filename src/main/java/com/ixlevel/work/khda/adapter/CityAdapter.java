/*
 * Supplies CityVo rows to an Android list or spinner, showing each city's name in the
 * android.R.id.text1 TextView of the given layout. getView and getDropDownView both go through
 * bindView and differ only in the layout resource they pass. A holder stored in the view's tag
 * lets recycled rows skip the view lookup. positionOfId and positionOfName map a stored id or name
 * back to a row index, falling back to 0 so a selection can always be set.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.khda.domain.CityVo;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<CityVo> cities;
    private int layoutRes;
    private int dropDownLayoutRes;
    private LayoutInflater inflater;

    /**
     * Kept in the row's tag so a recycled row reuses its TextView without another findViewById.
     */
    private final class CityViewHolder {
        public TextView textView;
    }

    /**
     * Create a city adapter.
     *
     * @param context context used to inflate rows
     * @param res     layout resource of the collapsed view
     * @param cities  cities to show
     */
    public CityAdapter(Context context, int res, List<CityVo> cities) {
        // A null list becomes an empty one so getCount and clear work without checks. A non-null
        // list is kept as passed, so changes the caller makes to it show up after
        // notifyDataSetChanged.
        if (cities == null) {
            cities = new ArrayList<CityVo>();
        }
        this.cities = cities;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = res;
    }

    /**
     * Zero, the default, means there is no separate drop-down layout, and getDropDownView then
     * uses the collapsed layout.
     */
    public void setDropDownLayoutRes(int res) {
        this.dropDownLayoutRes = res;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CityVo getItemAt(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, layoutRes);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, dropDownLayoutRes != 0 ? dropDownLayoutRes : layoutRes);
    }

    /*
     * Bind detail view.
     */
    private View bindView(int position, View convertView, ViewGroup parent, int res) {
        TextView textView = null;
        if (convertView == null) {
            // Inflated without a parent. The layout must contain a TextView with id
            // android.R.id.text1, or the cast and the setEllipsize call fail.
            convertView = inflater.inflate(res, null);
            textView = (TextView) convertView.findViewById(android.R.id.text1);
            // Removes any ellipsizing set by the layout.
            textView.setEllipsize(null);
            // Save into tag.
            CityViewHolder holder = new CityViewHolder();
            holder.textView = textView;
            convertView.setTag(holder);
        } else {
            textView = ((CityViewHolder) convertView.getTag()).textView;
        }

        // Binding data.
        CityVo vo = cities.get(position);
        // Padding is reapplied on every bind, for new and recycled rows alike.
        textView.setPadding(20, 20, 20, 20);
        textView.setText(vo.getName());

        return convertView;
    }

    public void clear() {
        this.cities.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first city whose id matches. Id 0 and an id not in the list both
     * give 0. With cities of ids 5, 7 and 9, positionOfId(9) is 2 and positionOfId(4) is 0, the
     * first row.
     */
    public int positionOfId(int id) {
        if (id == 0) {
            return 0;
        }
        for (int i = 0; i < cities.size(); i++) {
            CityVo city = cities.get(i);
            if (city.getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matching uses exact, case-sensitive equals. An empty or null name and a name with no match
     * both give 0.
     */
    public int positionOfName(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < cities.size(); i++) {
            CityVo city = cities.get(i);
            if (city.getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
