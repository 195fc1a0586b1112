/*
 * Bridges Instrument's key callback to InstrumentWrapper: onKeySelected hands the key and its
 * down/up flag straight to handleKeySelected on the wrapper supplied to the constructor.
 */
package com.calvitia.piano.instrument;

/**
 * Forwards key events to an InstrumentWrapper.
 */
final class InstrumentWrapperKeyListener
     implements Instrument.OnKeySelectedListener {
  private final InstrumentWrapper target;
  
  private void forward(int key, boolean isDown) {
    this.target.handleKeySelected(key, isDown);
  }
  
  public InstrumentWrapperKeyListener(InstrumentWrapper target) {
    this.target = target;
  }
  
  @Override
  public void onKeySelected(int key, boolean isDown){
    this.forward(key, isDown);
  }
}
