package util;

/** Start-up milestones recorded by PerfTracker. */
public enum PerfEvent { PLAYER_ACTIVITY_CREATE, TUNER_INIT_START, HOME_SCREEN_DONE }
