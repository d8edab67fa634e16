package app.touch;

/** Listener kept by ConfigRegistry. */
interface ConfigListener {
}
