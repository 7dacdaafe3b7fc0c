package unnamed;

public final class MessageWrapper extends MessageBuilderBase {
    public MessageWrapper(LiteMessage value) {
        super(value);
    }
}
