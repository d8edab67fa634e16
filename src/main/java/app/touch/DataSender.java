package app.touch;

import java.util.Map;

/**
 * Implemented by code that sends data as name value pairs.
 */
public interface DataSender {
    /**
     * Sends the given name value pairs.
     * @param postData The name value pairs to send.
     */
    void sendData(Map<String, String> postData);
}
