/*
 * Generic holder for a decoded list found under the key resultList.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class ApiResponseList<T> {
    public List<T> resultList;
}
