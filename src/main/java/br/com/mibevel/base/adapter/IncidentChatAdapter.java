/*
 * Shows an incident conversation as a chat list, with confirmed messages from the remote first and
 * locally queued client messages after them. getItem maps one adapter position across both lists,
 * and every notify call is computed against that combined order. A client message is queued with
 * addIncidentClientThread and leaves the queue in one of two ways: setThreadFailed moves it into
 * the confirmed list as failed, or syncWithRemote matches it by text against new remote items. The
 * failed counter keeps remote counts comparable, and setList resets it.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.IncidentThread;
import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.formatter.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncidentChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and used to pick the layout in
     * onCreateViewHolder.
     */
    private final int CLIENT = 0;
    private final int STORE = 1;
    private final Context context;
    private final Listener listener;
    /**
     * Messages confirmed by the remote, plus any moved here by setThreadFailed; they take adapter
     * positions 0 to size - 1.
     */
    private List<IncidentThread> listOfficial = new ArrayList<>();
    /**
     * Messages added locally and not yet confirmed; they take the positions after listOfficial.
     */
    private final ArrayList<IncidentThread> listSending = new ArrayList<>();
    private final MibevelColor primaryColor;
    /**
     * Number of failed messages appended to listOfficial that the remote does not have;
     * syncWithRemote subtracts it before comparing sizes.
     */
    private int failed = 0;

    public IncidentChatAdapter(Context context, Listener listener, List<IncidentThread> threads) {

        this.listOfficial = threads;
        this.context = context;
        this.listener = listener;

        this.primaryColor = StoreTheme.getInstance(context).getMibevelTheme().getButtonPrimaryColor();
    }

    public void setList(List<IncidentThread> listOfficial) {
        this.listOfficial = listOfficial;
        failed = 0;
        notifyDataSetChanged();
    }

    public static boolean isClient(IncidentThread thread) {
        // A thread with no owner counts as the client's own message; any owner other than
        // "cliente" (in any letter case) is the store.
        return (thread.getOwner() == null || thread.getOwner().equalsIgnoreCase("cliente"));
    }

    public int getSending() {
        return listSending.size();
    }

    public interface Listener {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == STORE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_incident_chat_store, parent, false);
            return new HolderStore(v);
        }
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_incident_chat_client, parent, false);
        return new HolderClient(v);

    }

    /**
     * Shows a timestamp only on the last message of a run: when there is no later confirmed
     * message, the next one is from the other side, either date fails to parse, or the next
     * message is more than 60000 ms later. Example: messages at 10:00:00 and 10:00:45 from the
     * same side are 45000 ms apart, so the first hides its date. Positions in the sending range
     * always return true, because only listOfficial is checked.
     */
    protected boolean shouldShowDate(IncidentThread soThread, int position) {
        if (listOfficial.size() <= position + 1) {
            return true;
        }

        IncidentThread nextThread = listOfficial.get(position + 1);

        if (isClient(soThread) != isClient(nextThread)) {
            return true;
        }

        Date nextDate = DateFormatter.parse(nextThread.getDate(), DateFormatter.InputFormat.ISO8601);
        Date thisDate = DateFormatter.parse(soThread.getDate(), DateFormatter.InputFormat.ISO8601);
        return (nextDate == null || thisDate == null || (nextDate.getTime() - thisDate.getTime()) > 60000);
    }

    protected String formatDateTime(String date) {
        return DateFormatter.format(context, date, DateFormatter.Type.TIME_ONLY)
                + "  "
                + DateFormatter.format(context, date, DateFormatter.Type.DATE_ONLY_PRETTY_SMALL);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IncidentThread soThread = getItem(position);

        switch (holder.getItemViewType()) {
            case CLIENT:

                HolderClient holderClient = (HolderClient) holder;
                holderClient.message.setBackgroundColor(primaryColor.getFormattedColor());
                holderClient.message.setText(soThread.getText());
                holderClient.date.setTextColor(Color.BLACK);
                holderClient.date.setVisibility(View.VISIBLE);

                // status 1: sending, status 2: failed
                if (soThread.getStatus() == 1) {
                    holderClient.date.setText(R.string.sending);
                } else if (soThread.getStatus() == 2) {
                    holderClient.date.setText(R.string.message_not_sent);
                    holderClient.date.setTextColor(context.getResources().getColor(R.color.error_text_tooltip));
                    MibevelColor primaryColorCopy = primaryColor.clone();
                    primaryColorCopy.setA(1);
                    holderClient.message.setBackgroundColor(primaryColorCopy.getFormattedColor());
                } else {
                    if (shouldShowDate(soThread, position)) {
                        holderClient.date.setText(formatDateTime(soThread.getDate()));
                    } else {
                        holderClient.date.setVisibility(View.GONE);
                    }
                }

                break;
            case STORE:
                HolderStore holderStore = (HolderStore) holder;
                holderStore.message.setText(soThread.getText());

                holderStore.owner.setText(soThread.getOwner());
                holderStore.owner.setTextColor(primaryColor.getFormattedColor());

                // The owner name appears only at the start of a store run, so consecutive store
                // messages show it once.
                if (position > 0 && !isClient(getItem(position - 1))) {
                    holderStore.owner.setVisibility(View.GONE);
                } else {
                    holderStore.owner.setVisibility(View.VISIBLE);
                }

                if (shouldShowDate(soThread, position)) {
                    holderStore.date.setVisibility(View.VISIBLE);
                    holderStore.date.setText(formatDateTime(soThread.getDate()));
                } else {
                    holderStore.date.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (isClient(getItem(position))) ? CLIENT : STORE;
    }


    @Override
    public int getItemCount() {
        return listOfficial.size() + listSending.size();
    }

    /**
     * Positions past the confirmed list index into the sending list; with 3 official and 2
     * sending, position 4 maps to listSending.get(1).
     */
    private IncidentThread getItem(int position) {
        if (position >= listOfficial.size()) {
            return listSending.get(position - listOfficial.size());
        }
        return listOfficial.get(position);
    }

    /**
     * The new message is appended at the end of the combined list, which is also the last sending
     * slot.
     */
    public void addIncidentClientThread(IncidentThread soThread) {
        listSending.add(soThread);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Moves a pending thread to the end of the confirmed list. Its old position was newSize +
     * indexOf and its new one is newSize; for example, with 3 official and sending [a, b, c],
     * failing b moves it from 4 to 3. When it was first in the queue the position does not change,
     * so only a change notification is sent. failed is raised so the next sync ignores this
     * local-only item.
     */
    public void setThreadFailed(IncidentThread thread) {
        failed++;
        int indexOf = listSending.indexOf(thread);
        listSending.remove(indexOf);
        listOfficial.add(thread);
        int newSize = listOfficial.size() - 1;

        if (indexOf != 0) {
            notifyItemMoved(indexOf + newSize, newSize);
        }
        notifyItemChanged(newSize);
    }

    /**
     * @param newItems threads loaded from the remote
     * @return false if the remote has fewer items than the known ones, true otherwise
     */
    public boolean syncWithRemote(List<IncidentThread> newItems) {
        // The counts are compared after removing failed local items, so equal sizes mean nothing
        // new and a shorter remote list makes the method return false without changes.
        if ((listOfficial.size() - failed) == newItems.size()) {
            return true;
        } else if ((listOfficial.size() - failed) > newItems.size()) {
            return false;
        }

        //The last known position notify change to update date
        if (listOfficial.size() > 0) {
            // The previous last item is rebound because its date may now hide once a newer message
            // follows it.
            notifyItemChanged(listOfficial.size() - 1);
        }

        // Appends only the items beyond the known count. Higher indices are added first, so
        // newItems.get(0) ends up last. Example: 5 official, 1 failed and 6 remote items gives i
        // from 1 down to 0.
        for (int i = (newItems.size() + failed) - listOfficial.size() - 1; i >= 0; --i) {
            IncidentThread soThread = newItems.get(i);
            listOfficial.add(soThread);
            if (isClient(soThread)) {
                // A new client message with the same text as a pending one is treated as that
                // pending message's confirmation.
                int changePos = findSendingMessage(soThread.getText());

                if (changePos == -1) {
                    notifyItemInserted(listOfficial.size() - 1);
                } else {

                    listSending.get(changePos).setStatus(0);
                    listSending.remove(changePos);
                    if (changePos != 0) {
                        // The pending row sat at (size - 1) + changePos before removal; it moves
                        // to the new official slot, except when changePos is 0, where the position
                        // is the same.
                        notifyItemMoved(listOfficial.size() + changePos - 1, listOfficial.size() - 1);
                    }
                    notifyItemChanged(listOfficial.size() - 1);
                }
            } else {
                notifyItemInserted(listOfficial.size() - 1);
            }
        }
        return true;
    }

    /**
     * Returns the first pending message whose text matches, comparing nulls equal through
     * TextUtils.equals, or -1.
     */
    private int findSendingMessage(String text) {
        for (int i = 0; i < listSending.size(); i++) {
            if (TextUtils.equals(text, listSending.get(i).getText())) {
                return i;
            }
        }
        return -1;
    }

    public class HolderStore extends RecyclerView.ViewHolder {

        TextView owner;
        TextView message;
        TextView date;

        HolderStore(View v) {
            super(v);
            this.owner = v.findViewById(R.id.incident_store_chat_owner);
            this.message = v.findViewById(R.id.incident_store_chat_message);
            this.date = v.findViewById(R.id.incident_store_chat_date);
        }
    }

    public class HolderClient extends RecyclerView.ViewHolder {

        TextView message;
        TextView date;


        HolderClient(View v) {
            super(v);
            this.message = v.findViewById(R.id.incident_client_chat_message);
            this.date = v.findViewById(R.id.incident_client_chat_date);
        }
    }
}
