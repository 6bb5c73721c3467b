package br.com.mibevel.provider.model;

/**
 * Request for the count of unread messages.
 */
public class MessageUnreadRequest {
}
