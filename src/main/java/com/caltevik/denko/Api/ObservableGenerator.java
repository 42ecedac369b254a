/*
 * Produces an Observable on each call to generate; the bound on T restricts it to response models
 * that carry the ApiResponse status fields.
 */
package com.caltevik.denko.Api;

import com.caltevik.denko.Api.Models.ApiResponse;

import io.reactivex.Observable;

public interface ObservableGenerator<T extends ApiResponse> {
    Observable<T> generate();
}
