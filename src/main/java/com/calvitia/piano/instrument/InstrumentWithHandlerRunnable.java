package com.calvitia.piano.instrument;

/**
 * Runs handleKey on an InstrumentWithHandler for the key fixed at construction.
 */
final class InstrumentWithHandlerRunnable
     implements Runnable {
  private final int key;
  private final Object target;
  
  private final void forward() {
    ((InstrumentWithHandler) this.target).handleKey(this.key);
  }
  
  public InstrumentWithHandlerRunnable(int key, Object target) {
    super();
    this.key = key;
    this.target = target;
  }
  
  @Override
  public final void run(){
    this.forward();
  }
}
