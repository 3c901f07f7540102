/*
 * Stand-in for Crashlytics Answers (analytics service, not had here): an event that goes nowhere.
 */
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
