package app.touch;

/** Same decoder as BindingRegistry. */
class StringDecryptor extends BindingRegistry {
}
