package app.dormetix;

/** A source of the texts and settings a frame is localized from. */
public interface Config {
}
