/*
 * ThreadFactory for the player's executors.
 */
package player;

import java.util.concurrent.ThreadFactory;

/** Makes the player's background threads: named, low priority and daemon, so they never keep the process alive. */
public final class ThreadNamer implements ThreadFactory {
   public final String prefix = "PlayerModern-";

   @Override
   public Thread newThread(Runnable r) {
      // Every thread gets the same name, the prefix itself, with no counter.
      Thread thread = new Thread(r, prefix);
      thread.setDaemon(true);
      // This is one step below normal priority, 4.
      thread.setPriority(Thread.NORM_PRIORITY - 1);
      return thread;
   }
}
