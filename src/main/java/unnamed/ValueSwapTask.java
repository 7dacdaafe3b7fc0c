package unnamed;

public final class ValueSwapTask implements Runnable {
  public final TaskHolder holder;
  public final TaskSource source;

  public ValueSwapTask(TaskHolder holder, TaskSource source) {
    this.holder = holder;
    this.source = source;
  }

  @Override
  public final void run() {
    // Only publish the result while this task is still the holder's pending value
    if (this.holder.value == this) {
      Object valueOrTask = FutureBase.resolveValue(this.source);
      // The swap fails if another completion replaced this task first, so only the winning caller
      // runs completion, and it runs once.
      if (FutureBase.atomics.compareAndSetValue(this.holder, this, valueOrTask)) {
        FutureBase.complete(this.holder);
      }
    }
  }
}
