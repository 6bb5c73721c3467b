/*
 * EventSender subclass that carries one Push in a final public field set at construction.
 */
package br.com.mibevel.base.event;

import br.com.mibevel.provider.model.Push;

public class PushReceivedNotify extends EventSender {
    public final Push push;

    public PushReceivedNotify(Push push) {
        this.push = push;
    }
}
