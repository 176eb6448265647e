package app.model;

/**
 * Posted when the privacy icon of an ad row is tapped. Carries no data.
 */
public class PrivacyClickEvent {
}
