/*
 * Event posted on the EventBus; SplashFragment uses kind 1 and kind 2.
 */
package app.model;

public class NavigationEvent {

    public int kind;
}
