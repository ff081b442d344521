package cn.syvatec.onemap.model;

/**
 * 切片。
 *
 */
public class Tile {
}
