package br.com.mibevel.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import br.com.mibevel.base.event.MessageBadgeNotify;
import br.com.mibevel.base.event.PushReceivedNotify;
import br.com.mibevel.base.event.RatingBadgeNotify;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MessageBadge;
import br.com.mibevel.provider.model.MessageUnreadRequest;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.utils.ServiceObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Process-wide singleton that tracks the message and rating badge counts in shared preferences.
 */
public class MenuManager {

    private static MenuManager myInstance;
    private static final String MESSAGE_MENU_COUNT = "MessageMenuCount";
    private final String RATING_MENU_COUNT = "RatingMenuCount";

    private Context context;
    private SharedPreferences sharedPreferences;
    private GlobalMessagesManager globalMessagesManager;

    private MenuManager(Context context) {
        this.context = context;
        this.sharedPreferences = MibevelConfig.getOurInstance().getSharedPreferences(context);
        this.globalMessagesManager = new GlobalMessagesManager(context);
        // Registered once for the singleton's lifetime so push events update the counters.
        EventBus.getDefault().register(this);
    }

    @NonNull
    public static MenuManager getInstance(@NonNull Context context) {
        if (myInstance == null) {
            myInstance = new MenuManager(context.getApplicationContext());
        }
        return myInstance;
    }

    public void updateMessagesCount(){
        new MessageUnreadRequest();
        ClientUtil.isClientLogged(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushReceived(PushReceivedNotify notify) {
        // Pushes without a redirect type are ignored.
        if (notify.push == null || notify.push.getRedirect() == null || notify.push.getRedirect().getType() == null) {
            return;
        }

        //Case type message, update counter
        if (notify.push.getRedirect().getType() == Redirect.RedirectType.Ratings) {
            updateMessagesCount();
        } else if (notify.push.getRedirect().getType() == Redirect.RedirectType.Messages) {
            updateMessagesCount();
        }
    }

    public int getRatingsItemCount() {
        // Logged-out users always see zero ratings.
        return ClientUtil.isClientLogged(context) ? sharedPreferences.getInt(RATING_MENU_COUNT, 0) : 0;
    }

    /**
     * The stored value is the combined total minus one, so unread global messages end up added
     * into the personal count.
     */
    public void decreaseMessageCount(){
        sharedPreferences.edit().putInt(MESSAGE_MENU_COUNT, getMessagesItemCount() - 1).apply();
    }

    /**
     * Total is the stored personal count plus the unread global messages.
     */
    public int getMessagesItemCount() {
        int messageCount = 0;
        int countGlobal = 0;

            messageCount = sharedPreferences.getInt(MESSAGE_MENU_COUNT,0);

            //retorna mensagens salvas globais não lidas
            countGlobal = globalMessagesManager.getGlobalUnreadCount();
        return messageCount + countGlobal;
    }

    private void updateUnreadMessageCount(MessageBadge messageBadge) {

            //atualiza mensagens globais
            List<Integer> globalIds = messageBadge.getGlobalMessagesIds();
            // Global ids are merged before the notify, but the personal count is written after it,
            // so listeners may read the old personal count.
            if (globalIds != null && globalIds.size() > 0) {
                globalMessagesManager.updateGlobalMessagesIds(globalIds);
            }

            new MessageBadgeNotify().post();
            //seta as não globais
            sharedPreferences.edit().putInt(MESSAGE_MENU_COUNT, messageBadge.getCount()).apply();
    }

    /**
     * Errors are ignored, leaving the previous counts in place.
     */
    private final ServiceObserver<MessageBadge> getUnreadMessage = new ServiceObserver<MessageBadge>(MessageBadge.class) {
        @Override
        public void onSuccess(@NonNull MessageBadge messageBadge) {
            updateUnreadMessageCount(messageBadge);
        }

        @Override
        public void onError(MibevelError error) {

        }
    };

    //OBSERVABLES
    private final ServiceObserver<GenericParameters> getRatingMenuCountReturn = new ServiceObserver<GenericParameters>(GenericParameters.class) {
        @Override
        public void onSuccess(@NonNull GenericParameters genericParameters) {
            getRatingMenuCountReturn(genericParameters.getCount());
        }

        @Override
        public void onError(MibevelError error) {
        }
    };

    /**
     * Stores the count first, then notifies listeners so they read the new value.
     */
    private void getRatingMenuCountReturn(Integer count) {
        sharedPreferences.edit().putInt(RATING_MENU_COUNT, count).apply();
        new RatingBadgeNotify().post();
    }

}
