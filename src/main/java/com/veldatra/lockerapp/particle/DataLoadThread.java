package com.veldatra.lockerapp.particle;

/** Loads the missed-call and unread-message counts off the main thread, then redraws. */
final class DataLoadThread extends Thread {
    private final ParticleScreen screen;

    DataLoadThread(ParticleScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.smsCount = screen.unreadCounter.getUnreadSmsCount(screen.context);
        screen.callCount = screen.unreadCounter.getMissedCallCount(screen.context);
        screen.postInvalidate();
    }
}
