/*
 * Dialog that shows sellers with their quota and achieved values in a list that does not scroll.
 * The constructor first puts a header row at the front of the caller's list, then gives that same
 * list to the adapter, so the header is drawn as the first row.
 */
package br.com.mibevel.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.AchievedSalesGoalDialogAdapter;

import java.util.HashMap;
import java.util.List;

public class AchievedSalesGoalDialog extends Dialog {

    private Context mContext;

    public AchievedSalesGoalDialog(Context context, List<HashMap<String, String>> sellerList) {
        super(context);

        mContext = context;

        setContentView(R.layout.dialog_achieved_sales_goal);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and a height that fits the
        // content.
        if (getWindow() != null)
            getWindow().setLayout(-1, -2);

        // Must run before the adapter is built so the header row is at index 0.
        createDialogHeader(sellerList);

        AchievedSalesGoalDialogAdapter adapter = new AchievedSalesGoalDialogAdapter(context, sellerList);
        adapter.setLayoutToInflate(R.layout.adapter_achieved_sales_row);

        RecyclerView tableRecyclerView = (RecyclerView) findViewById(R.id.dialog_achieved_sales_list);
        // With scrolling off, the rows lay out inside the dialog's own height instead of scrolling
        // inside the list.
        tableRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                //Disabling scrolling
                return false;
            }
        });
        tableRecyclerView.setAdapter(adapter);
    }

    /**
     * Writes into the layout's title TextView instead of the window title; it needs the content
     * view, which the constructor sets.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        TextView dialogTitle = (TextView) findViewById(R.id.dialog_achieved_sales_title);
        dialogTitle.setText(title);
    }

    /**
     * Changes the caller's list in place, so a second call adds a second header. The header has an
     * empty name and upper-cased labels under the keys name, quota and achieved.
     */
    public void createDialogHeader(List<HashMap<String, String>> sellerList){
        HashMap<String, String> listHeader = new HashMap<>();
        listHeader.put("name", "");
        listHeader.put("quota", mContext.getString(R.string.quota).toUpperCase());
        listHeader.put("achieved", mContext.getString(R.string.achieved).toUpperCase());
        sellerList.add(0, listHeader);
    }
}
