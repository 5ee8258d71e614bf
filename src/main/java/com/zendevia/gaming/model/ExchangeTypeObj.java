/*
 * Holds a goods category id and name. The two-argument constructor lets client code create entries
 * such as the all-types option directly, while the no-argument constructor leaves both fields null
 * until the setters run.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 商品类型。id 为空串表示全部类型。
 */
public class ExchangeTypeObj implements Serializable {
    private String id;//类型id
    private String name;//类型名

    public ExchangeTypeObj() {
        super();
    }

    public ExchangeTypeObj(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
