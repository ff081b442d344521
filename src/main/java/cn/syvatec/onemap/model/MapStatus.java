/*
 * Lists the run states a map can be in, each carrying a Chinese display label returned through
 * Labelable.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.util.Labelable;

/**
 * 地图状态
 * 运行 停止等
 *
 */
public enum MapStatus implements Labelable {
    RUNNING("运行中"),

    STOP("停止"),

    PAUSE("暂停"),

    IMPORTING("导入中");

    private String label;

    MapStatus(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

}
