package com.calvitia.piano.instrument;

/**
 * Forwards key events to an InstrumentWrapper; the target must be one, or every event fails the
 * cast.
 */
final class InstrumentWrapperKeyListener
     implements Instrument.OnKeySelectedListener {
  private final Object target;
  
  private final void forward(int key, boolean isDown) {
    ((InstrumentWrapper) this.target).handleKeySelected(key, isDown);
  }
  
  public InstrumentWrapperKeyListener(Object target) {
    super();
    this.target = target;
  }
  
  @Override
  public final void onKeySelected(int key, boolean isDown){
    this.forward(key, isDown);
  }
}
