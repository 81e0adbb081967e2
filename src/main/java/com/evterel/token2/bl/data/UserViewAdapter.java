/*
 * Binds users to RecyclerView rows that show purpose and name, and forwards row clicks and long
 * clicks to a listener. Row positions come from an array snapshot of the map's values, so rows
 * follow the map's iteration order, which is purpose order for maps from UserMasterData.getUsers.
 * The map and its array are replaced together, in the constructor and in updateDataSet.
 */
package com.evterel.token2.bl.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.token.R;
import com.evterel.token2.model.UserModel;

import java.util.Map;

public class UserViewAdapter extends RecyclerView.Adapter<UserViewAdapter.ViewHolder> {

    private UserViewAdapter() {
    }

    public UserViewAdapter(Context context, Map<Long, UserModel> dataSet) {
        this();
        this.Ctx = context;
        this.Users = dataSet;
        // Taken once here and in updateDataSet, so later changes to the map are not seen until
        // updateDataSet is called, while getItemCount reads the map's live size.
        this.UsersByPosition = this.Users.values().toArray();
    }

    public void updateDataSet(Map<Long, UserModel> dataSet) {
        this.Users = dataSet;
        this.UsersByPosition = this.Users.values().toArray();
        notifyDataSetChanged();
    }

    private Context Ctx;
    private Map<Long, UserModel> Users;
    private Object[] UsersByPosition;
    /**
     * Starts as a no-op so rows can be clicked before setEventListener is called; null is also
     * tolerated because the click handlers check for it.
     */
    private OnUserEventListener UserEventListener = new OnUserEventListener() {
        @Override
        public void onRowClick(ViewHolder viewHolder, UserModel data, int position) {
        }

        @Override
        public void onRowLongClick(ViewHolder viewHolder, UserModel data, int position) {
        }
    };

    public void setEventListener(OnUserEventListener listener) {
        this.UserEventListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View LayoutView;
        TextView Purpose;
        TextView UserName;

        /**
         * Looks the two text views up once per created holder, so binding does not search the
         * layout again.
         */
        ViewHolder(View layoutView) {
            super(layoutView);
            this.LayoutView = layoutView;
            this.Purpose = layoutView.findViewById(R.id.mainUserPurpose);
            this.UserName = layoutView.findViewById(R.id.mainUserName);
        }

        public View getLayoutView() {
            return this.LayoutView;
        }

        public TextView getPurposeView() {
            return this.Purpose;
        }

        public TextView getUserNameView() {
            return this.UserName;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_maincard_user, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UserModel item = (UserModel) this.UsersByPosition[position];
        if (item == null) {
            holder.getPurposeView().setText("");
            holder.getUserNameView().setText("");
            return;
        }
        holder.getPurposeView().setText(item.Purpose);
        holder.getUserNameView().setText(item.Name);

        // The click handlers read the user from the tag of the clicked view, so they report the
        // item bound to that row.
        holder.getLayoutView().setTag(item);
        holder.getLayoutView().setOnClickListener(view -> {
            if (UserEventListener != null)
                UserEventListener.onRowClick(holder, (UserModel) view.getTag(), position);
        });
        holder.getLayoutView().setOnLongClickListener(view -> {
            if (UserEventListener != null)
                UserEventListener.onRowLongClick(holder, (UserModel) view.getTag(), position);
            // Returning true consumes the long press so it does not also count as a click.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return this.Users.size();
    }

    public interface OnUserEventListener {
        void onRowClick(final ViewHolder viewHolder, UserModel data, int position);

        void onRowLongClick(final ViewHolder viewHolder, UserModel data, int position);
    }
}
