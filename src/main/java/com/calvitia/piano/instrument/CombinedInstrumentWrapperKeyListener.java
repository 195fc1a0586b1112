package com.calvitia.piano.instrument;

/**
 * Forwards key events to a CombinedInstrumentWrapper; the target must be one, or every event fails
 * the cast.
 */
final class CombinedInstrumentWrapperKeyListener
     implements Instrument.OnKeySelectedListener {
  private final Object target;
  
  private final void forward(int key, boolean isDown) {
    ((CombinedInstrumentWrapper) this.target).handleKeySelected(key, isDown);
  }
  
  public CombinedInstrumentWrapperKeyListener(Object target) {
    super();
    this.target = target;
  }
  
  @Override
  public final void onKeySelected(int key, boolean isDown){
    this.forward(key, isDown);
  }
}
