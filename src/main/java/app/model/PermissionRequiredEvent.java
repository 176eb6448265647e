package app.model;

/**
 * Posted when a card needs usage access to show its sizes. Carries no data.
 */
public class PermissionRequiredEvent {
}
