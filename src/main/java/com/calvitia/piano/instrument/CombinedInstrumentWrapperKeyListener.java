/*
 * Adapts Instrument's key-selection callback so each onKeySelected call passes its key and down
 * flag, unchanged, to handleKeySelected on the wrapper given at construction.
 */
package com.calvitia.piano.instrument;

/**
 * Forwards key events to a CombinedInstrumentWrapper.
 */
final class CombinedInstrumentWrapperKeyListener
     implements Instrument.OnKeySelectedListener {
  private final CombinedInstrumentWrapper target;
  
  private void forward(int key, boolean isDown) {
    this.target.handleKeySelected(key, isDown);
  }
  
  public CombinedInstrumentWrapperKeyListener(CombinedInstrumentWrapper target) {
    this.target = target;
  }
  
  @Override
  public void onKeySelected(int key, boolean isDown){
    this.forward(key, isDown);
  }
}
