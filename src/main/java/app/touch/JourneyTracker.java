/*
 * Declares setting a new journey id and sending data to a server base URL.
 */
package app.touch;

public interface JourneyTracker {
    void setNewJourneyId(String newJourneyId);

    void sendData(String serverBaseUrl);
}
