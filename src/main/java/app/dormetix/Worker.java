package app.dormetix;

/**
* A task which can be run in its own thread.
*/
public interface Worker extends Runnable {
}
