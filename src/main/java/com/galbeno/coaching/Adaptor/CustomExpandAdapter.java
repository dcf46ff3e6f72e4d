/*
 * Feeds the drawer's expandable list from two structures: listParent gives the groups in order,
 * and listDataChild maps each group's title to its child titles. Group and child rows both come
 * from the drawer_row layout through row, which differs only in the icon. Ids are plain positions,
 * and hasStableIds reports false.
 */
package com.galbeno.coaching.Adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeno.coaching.R;

import java.util.HashMap;
import java.util.List;

/**
 * The drawer's expandable list: each group a row with its icon and title, its children
 * (listed under the group's title) rows of their own title.
 */
public class CustomExpandAdapter extends BaseExpandableListAdapter {

    Context context;
    List<SampleTO> listParent;
    HashMap<String, List<String>> listDataChild;

    public CustomExpandAdapter(Context context, List<SampleTO> listParent, HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listParent = listParent;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are looked up by group title, so each group title needs a list in the map.
        // Without one, get returns null and size() throws. Two groups with the same title share
        // one list.
        return listDataChild.get(getGroup(groupPosition).getTitle()).size();
    }

    @Override
    public SampleTO getGroup(int groupPosition) {
        return listParent.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return listDataChild.get(getGroup(groupPosition).getTitle()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(convertView, parent, getGroup(groupPosition).getTitle(), getGroup(groupPosition).getIcon());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(convertView, parent, getChild(groupPosition, childPosition), 0);
    }

    private View row(View convertView, ViewGroup parent, String title, int icon) {
        // Reusing convertView is sound across group and child rows because row resets the icon and
        // title every time.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.drawer_row, null);
        ImageView imgIcon = view.findViewById(R.id.imgDrawerIcon);
        // Child rows have no icon; the empty icon keeps them indented under their group.
        if (icon == 0) {
            imgIcon.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back explicitly because a recycled view may have been hidden as a
            // child row.
            imgIcon.setImageResource(icon);
            imgIcon.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.txtDrawerTitle)).setText(title);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list's child-click listener receive taps on child rows.
        return true;
    }
}
