package com.lanvebex.enopaditf.adapters;

/**
 * Adapter of the SourceAbstractor interface
 * 
 *
 */
public abstract class SourceAbstractorAdapter{

    /**
     * Default constructor
     */
    public SourceAbstractorAdapter(){
    }
    
}
