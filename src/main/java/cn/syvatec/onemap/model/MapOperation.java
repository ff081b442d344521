/*
 * Lists the operations a map permission can cover, each with a display label and a distinct
 * single-bit mask (1 and 2), so both together combine as 3.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.util.Labelable;

public enum  MapOperation implements Labelable{
    VIEW("查看",1L),
    EDIT("编辑",2L);

    private final String label;
    private final long mask;

    private MapOperation(String label,long mask){
        this.label = label;
        this.mask = mask;
    }
    @Override
    public String getLabel() {
        return label;
    }

    public long getMask(){
        return mask;
    }
}
