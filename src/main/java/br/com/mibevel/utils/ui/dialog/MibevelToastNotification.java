package br.com.mibevel.utils.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Toast Notification totalmente customizável.
 * Exibe uma lista de {@link MibevelError} desde de que as mensagens não aparentem ficar vazias
 * <p>
 * Para exibir da um {@link #setMessages(List)} ou {@link #setMessage(MibevelError)} e depois {@link #show()}
 * </p>
 * <p>
 * A mensagen será exibida de acordo com o {@link MibevelError#getStatus()} equanto que sua cor
 * é configurada em @colors.xml
 * <ul>
 * <li>{@link #TYPE_INFO} = {@link R.color#toast_notification_info}</li>
 * <li>{@link #TYPE_WARNING} = {@link R.color#toast_notification_warning}</li>
 * <li>{@link #TYPE_ERROR} = {@link R.color#toast_notification_error}</li>
 * <li>{@link #TYPE_FATAL} = {@link R.color#toast_notification_error}</li>
 * </ul>
 * </p>
 */
public class MibevelToastNotification {
    /**
     * Minimum display time in milliseconds.
     */
    private static final long MINIMUM_TIME = 2000;

    private Context context;
    private List<MibevelError> messages = null;
    private PopupWindow popupWindow = null;

    private final Handler handlerCancel = new Handler();
    private final Runnable taskCancel = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public static final String TYPE_INFO = "info";
    public static final String TYPE_WARNING = "warning";
    public static final String TYPE_FATAL = "fatal";
    public static final String TYPE_ERROR = "error";

    public MibevelToastNotification(Context context) {
        this.context = context;
    }

    /**
     * ultiliza o {@link #messages} para criar a notificação
     */
    public void show() {
        if (context == null) {
            return;
        }

        // A null or empty list shows nothing and leaves any current notification on screen.
        if (messages == null || messages.size() <= 0) {
            return;
        }

        // Only one notification is shown at a time: the old popup and its pending auto close are
        // removed first.
        cancel();

        // Height limit of 250 dp converted to pixels for this screen.
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics());
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.custom_toast, null, false);
        popupWindowView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout linear = (LinearLayout) popupWindowView.findViewById(R.id.linear);
        popupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        for (MibevelError message : messages) {
            View itemMessageView = LayoutInflater.from(context).inflate(R.layout.item_custom_toast, linear, false);
            itemMessageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView text = (TextView) itemMessageView.findViewById(R.id.text);
            View colorBar = itemMessageView.findViewById(R.id.color_bar);
            text.setText(message.getMessage());

            // Empty or unknown status uses the info color; fatal and error share the error color;
            // matching ignores case.
            if (TextUtils.isEmpty(message.getStatus())) {
                colorBar.setBackgroundColor(context.getResources().getColor(R.color.toast_notification_info));
            } else if (message.getStatus().equalsIgnoreCase(TYPE_FATAL)) {
                colorBar.setBackgroundColor(context.getResources().getColor(R.color.toast_notification_error));
            } else if (message.getStatus().equalsIgnoreCase(TYPE_ERROR)) {
                colorBar.setBackgroundColor(context.getResources().getColor(R.color.toast_notification_error));
            } else if (message.getStatus().equalsIgnoreCase(TYPE_WARNING)) {
                colorBar.setBackgroundColor(context.getResources().getColor(R.color.toast_notification_warning));
            } else {
                colorBar.setBackgroundColor(context.getResources().getColor(R.color.toast_notification_info));
            }

            // Both views are measured without limits so the check sees the height the popup would
            // have with this item added.
            itemMessageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Messages stop at the first one that would pass the height limit; it and all later
            // ones are dropped.
            if ((itemMessageView.getMeasuredHeight() + popupWindowView.getMeasuredHeight()) > maxHeight) {
                break;
            } else {
                linear.addView(itemMessageView);
            }
        }

        // Messages are used once; show() again needs a new setMessages or setMessage.
        messages = null;

        popupWindow = new PopupWindow(popupWindowView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // Shown below the status bar using the visible frame top.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getPopupWindowTop());

        // Tempo proporcional à altura da notificação, com mínimo de MINIMUM_TIME
        handlerCancel.postDelayed(taskCancel, Math.max(((popupWindowView.getMeasuredHeight() * 16)), MINIMUM_TIME));
    }

    private int getPopupWindowTop() {
        // Without an Activity there is no window to measure, so the popup is placed at the very
        // top.
        if (!(context instanceof Activity)) {
            return 0;
        }

        Rect rectangle = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Fecha e destroy {@link #popupWindow}
     */
    public synchronized void cancel() {
        // The pending auto close is always removed, even when no popup is showing.
        handlerCancel.removeCallbacks(taskCancel);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Altera {@link #messages} e não exibe a mensagem para ela ser criada
     * é necessário chamar {@link #show()}
     *
     * @param messages
     */
    public void setMessages(List<MibevelError > messages) {
        this.messages = messages;
    }

    /**
     * Utiliza {@link #setMessages(List)} para exibir somente uma mensagem {@link MibevelError}
     *
     * @param message
     */
    public void setMessage(MibevelError message) {
        // Wraps the single message in a new list, replacing any earlier messages.
        this.messages = new ArrayList<>();
        messages.add(message);
    }

    /**
     * Verifica se a mensagem está sebndo exibida
     *
     * @return
     */
    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
