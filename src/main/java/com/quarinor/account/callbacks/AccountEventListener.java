package com.quarinor.account.callbacks;

/**
 * Interact with client
 */
public interface AccountEventListener {

    /**
     * On back pressed
     */
    void onBack();

    /**
     * Skip this interaction
     */
    void onSkip();

    /**
     * This interaction is completed
     */
    void onComplete();

    /**
     * Select a position
     *
     * @param position position
     */
    void onSelect(int position);

    /**
     * Dismiss this interaction
     */
    void onDismiss();

    /**
     * On toggle switching on/off
     *
     * @param on flag to describe next status
     */
    void onToggle(boolean on);

    /**
     * Dual toggle
     *
     * @param gender first flag
     * @param on     on/off
     */
    void onDualToggle(boolean gender, boolean on);

    /**
     * Index has changed
     *
     * @param index index
     */
    void onIndexChange(int index);
}
