/*
 * Lists groups of purchasable accounts, one row per group. getView builds each row from scratch as
 * a vertical stack: a title text, then one text per account. Tapping an account text passes the
 * context and that account to the buy listener. The adapter keeps the caller's groups list by
 * reference, so after changing that list the caller calls notifyDataSetChanged for the rows to
 * follow.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.Account;
import com.ixvavel.sixninexiu.bean.Accounts;

import java.util.ArrayList;

/**
 * The shop's pretty-number accounts, one row per length group: the group's title, then each
 * account with its price; tapping an account asks the listener to buy it.
 */
public class AccountListAdapter extends BaseAdapter {

    public interface OnAccountBuyListener {
        void buyAccount(Context context, Account account);
    }

    private final Context context;
    /**
     * May be null. getCount then reports zero, so getItem and getView are not asked for any row.
     */
    private final ArrayList<Accounts> groups;
    private final OnAccountBuyListener listener;

    public AccountListAdapter(Context context, ArrayList<Accounts> groups, OnAccountBuyListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new layout with new text views is built on each call. No
        // text or click listener from an earlier row can appear in this one.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        Accounts group = groups.get(position);
        TextView title = new TextView(context);
        // The title is the group's length followed by a fixed suffix; for example, length 6 gives
        // "6位靓号".
        title.setText(group.getLength() + "位靓号");
        row.addView(title);
        // A group whose account list is null shows only its title.
        if (group.getAccounts() != null) {
            // The loop variable is final, so each anonymous click listener captures the account of
            // its own text view.
            for (final Account account : group.getAccounts()) {
                TextView item = new TextView(context);
                item.setText(account.getAccountid() + "  " + account.getPrice());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener a tap does nothing.
                        if (listener != null) {
                            listener.buyAccount(context, account);
                        }
                    }
                });
                row.addView(item);
            }
        }
        return row;
    }
}
