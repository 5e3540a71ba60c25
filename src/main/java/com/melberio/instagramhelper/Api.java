/*
 * Retrofit turns each method into an HTTP request on the tag or media path. Methods that take a
 * Callback return at once and report later, while those returning MediaResponse block the calling
 * thread until the reply is parsed.
 */
package com.melberio.instagramhelper;

import com.melberio.instagramhelper.response.EmptyResponse;
import com.melberio.instagramhelper.response.MediaResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * The Instagram API v1 calls the helper makes. A query value that is null is left out.
 */
interface Api {

    @GET("/tags/{tag}/media/recent")
    void getRecentMediaWithTag(@Path("tag") String tag, @QueryMap Map<String, String> options,
                               Callback<MediaResponse> callback);

    /**
     * Blocking form with the token and paging id as the only query values.
     */
    @GET("/tags/{tag}/media/recent")
    MediaResponse getRecentMediaWithTagSync(@Path("tag") String tag, @Query("access_token") String token,
                                            @Query("max_tag_id") String maxTagId);

    /**
     * Blocking form where the map supplies every query value.
     */
    @GET("/tags/{tag}/media/recent")
    MediaResponse getRecentMediaWithTagSync(@Path("tag") String tag, @QueryMap Map<String, String> options);

    /**
     * The token goes in a form body of the POST.
     */
    @FormUrlEncoded
    @POST("/media/{id}/likes")
    void like(@Path("id") String mediaId, @Field("access_token") String token, Callback<EmptyResponse> callback);

    /**
     * For the DELETE the token goes in the query string instead.
     */
    @DELETE("/media/{id}/likes")
    void unlike(@Path("id") String mediaId, @Query("access_token") String token, Callback<EmptyResponse> callback);
}
