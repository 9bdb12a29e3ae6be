/*
 * Starts the wrapped animator when run, so posting it to a Handler makes the start happen on that
 * Handler's looper thread.
 */
package anim;

import android.animation.Animator;

/** Starts an animator from the looper it is posted to. */
public class AnimatorStarter implements Runnable {
    public final int tag;
    public final Animator animator;

    public AnimatorStarter(int tag, Animator animator) {
        this.tag = tag;
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.start();
    }
}
