/*
 * Binds the plan list to rows and reports taps through a ResultCallback. setPlans and setLoading
 * store state and redraw the whole list. showsStatus picks between the single status row and the
 * plan rows, and both getItemCount and onBindViewHolder use it so the row count and the bound
 * content agree. Each bind sets a new click listener that captures that row's plan.
 */
package com.free.iab.vip.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.free.iab.vip.R;

import app.util.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Plan rows (title and price). While loading, or with no plans, a single row shows the loading or
 * not-for-sale text, and a tap on it hands the callback null.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {
    private final Context context;
    /**
     * Starts empty, so the status row shows until setPlans is called; the list passed in is kept
     * as is, not copied.
     */
    private List<PlanItem> plans = new ArrayList<>();
    /**
     * Wins over plans: while true the status row shows even when plans are set.
     */
    private boolean loading;
    private ResultCallback<PlanItem> callback;

    public PlanAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickCallback(ResultCallback<PlanItem> callback) {
        this.callback = callback;
    }

    public void setPlans(List<PlanItem> plans) {
        // Must not be null, because showsStatus calls isEmpty on it; showEmpty passes an empty
        // list instead.
        this.plans = plans;
        notifyDataSetChanged();
    }

    public void showEmpty() {
        setPlans(new ArrayList<>());
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    private boolean showsStatus() {
        return loading || plans.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: three plans with loading false give 3 rows; the same three plans while loading
        // give 1.
        return showsStatus() ? 1 : plans.size();
    }

    @NonNull
    @Override
    public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(context).inflate(R.layout.vip_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
        // The position is ignored for the status row, since it is then the only row.
        final PlanItem plan = showsStatus() ? null : plans.get(position);
        if (plan == null) {
            holder.titleView.setText(loading ? R.string.common_loading : R.string.not_for_sale);
            // Cleared because holders are reused and may still show a price from an earlier plan
            // row.
            holder.priceView.setText(null);
        } else {
            holder.titleView.setText(plan.title);
            holder.priceView.setText(plan.price);
        }
        // The listener reads callback at tap time, so a callback set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult(plan);
            }
        });
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView priceView;

        PlanHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.plan_title_tv);
            priceView = itemView.findViewById(R.id.plan_price_tv);
        }
    }
}
