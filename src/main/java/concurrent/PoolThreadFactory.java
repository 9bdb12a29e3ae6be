/*
 * Lets the namer build each pool thread, then renames it to the namer's prefix + "pool-" + n, with
 * n taken from the shared counter.
 */
package concurrent;

import java.util.concurrent.atomic.AtomicLong;

import player.ThreadNamer;

/** The thread factory of the player's pool: threads from the namer, numbered by the shared counter. */
public final class PoolThreadFactory implements java.util.concurrent.ThreadFactory {
   private final ThreadNamer namer;
   private final AtomicLong counter;
   private final int tag;

   public PoolThreadFactory(ThreadNamer namer, AtomicLong counter, int tag) {
      this.namer = namer;
      this.counter = counter;
      this.tag = tag;
   }

   @Override
   public Thread newThread(Runnable r) {
      Thread thread = namer.newThread(r);
      // getAndIncrement gives each thread a distinct number even across factories sharing the
      // counter; with prefix "dab-" and the counter at 0, the first two threads are dab-pool-0 and
      // dab-pool-1.
      thread.setName(namer.prefix + "pool-" + counter.getAndIncrement());
      return thread;
   }
}
