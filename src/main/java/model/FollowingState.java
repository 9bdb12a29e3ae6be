/*
 * Immutable wrapper for one flag, published through the view model's serviceFollowing LiveData,
 * which starts inactive.
 */
package model;

/** Whether service following is active. */
public class FollowingState {
    public final boolean active;

    public FollowingState(boolean active) { this.active = active; }

    @Override
    public String toString() { return "FollowingState{active=" + active + "}"; }
}
