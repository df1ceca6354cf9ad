// Stands in for the OPPO car key client library: a failed call to the car key service.
package exceptions;

public class DigitalKeyException extends Exception {
    public DigitalKeyException(String message) {
        super(message);
    }
}
