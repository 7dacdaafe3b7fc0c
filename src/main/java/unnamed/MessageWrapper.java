/*
 * Builder subtype that passes the given message to its parent constructor.
 */
package unnamed;

public final class MessageWrapper extends MessageBuilder {
    public MessageWrapper(LiteMessage value) {
        super(value);
    }
}
