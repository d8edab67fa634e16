package app.touch;

/** Same decoder as BindingRegistry. */
class StringDecoder extends BindingRegistry {
}
