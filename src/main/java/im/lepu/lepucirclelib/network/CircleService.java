package im.lepu.lepucirclelib.network;

import im.lepu.lepucirclelib.bean.CircleIDReq;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.CirclePublishReq;
import im.lepu.lepucirclelib.bean.Comment;
import im.lepu.lepucirclelib.bean.CommentReq;
import im.lepu.lepucirclelib.bean.DeleteCommentReq;
import im.lepu.lepucirclelib.bean.PayRewardReq;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.bean.RewardAmountResp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface whose calls return RxJava Observables; paths are relative to the base URL the
 * Retrofit instance is built with. Paged calls take countPerPage and pageIndex as query values, so
 * the page numbering convention is the server's.
 */
public interface CircleService {

    /**
     * Prefix for every path below, so getCircleList resolves to circle/getCircleList; an interface
     * field is implicitly static and final, which lets it be used in annotations.
     */
    String moduleName = "circle";

    /**
     * 获取朋友圈消息
     *
     * @param userId       自己的用户id
     * @param type         朋友圈类型
     * @param countPerPage 每页消息条数
     * @param pageIndex    页码
     * @return 朋友圈消息列表
     */
    @GET(moduleName + "/getCircleList")
    Observable<Result<List<CircleMessageResp>>> getCircleList(@Query("userId") String userId, @Query("type") int type, @Query("countPerPage") int countPerPage,
                                                              @Query("pageIndex") int pageIndex);

    /**
     * 根据关键字搜索朋友圈内容
     *
     * @param content      关键字
     * @param userId       自己的用户id
     * @param countPerPage 每页消息条数
     * @param pageIndex    页码
     * @return 搜索到的朋友圈消息列表
     */
    @GET(moduleName + "/searchCircleContent")
    Observable<Result<List<CircleMessageResp>>> searchCircleContent(@Query("userId") String userId, @Query("keyWord") String content,
                                                                    @Query("countPerPage") int countPerPage,
                                                                    @Query("pageIndex") int pageIndex);

    /**
     * 查询朋友圈最新的消息
     *
     * @param userId       自己的用户id
     * @param countPerPage （同上）
     * @param pageIndex    (同上）
     * @param type         （同上）
     * @return （同上）
     */
    @GET(moduleName + "/circleTopList")
    Observable<Result<List<CircleMessageResp>>> getCircleTopList(@Query("userId") String userId,
                                                                 @Query("countPerPage") int countPerPage,
                                                                 @Query("pageIndex") int pageIndex,
                                                                 @Query("type") int type);

    /**
     * @param circleId 朋友圈ID
     * @return 朋友圈的打赏金额列表
     */
    @GET(moduleName + "/getRewardList")
    Observable<Result<List<RewardAmountResp>>> getRewardList(@Query("circleId") long circleId);

    /**
     * 获得朋友圈详情
     *
     * @param userId       用户Id
     * @param circleId     朋友圈ID
     * @param countPerPage 单页评论数量
     * @return 这条朋友圈的信息
     */
    @GET(moduleName + "/getCircleInfo")
    Observable<Result<CircleMessageResp>> getCircleInfo(@Query("userId") String userId, @Query("circleId") long circleId,
                                                        @Query("countPerPage") int countPerPage);

    /**
     * 删除消息
     *
     * @param circleIDReq 朋友圈消息体
     * @return 成功/失败
     */
    @POST(moduleName + "/deleteCircle")
    Observable<Result> deleteCircle(@Body CircleIDReq circleIDReq);

    /**
     * 点赞
     *
     * @param circleIDReq 朋友圈消息体
     * @return 成功/失败
     */
    @POST(moduleName + "/doLike")
    Observable<Result> doLike(@Body CircleIDReq circleIDReq);

    /**
     * 取消点赞
     *
     * @param circleIDReq 朋友圈消息体
     * @return 成功/失败
     */
    @POST(moduleName + "/doNotLike")
    Observable<Result> doNotLike(@Body CircleIDReq circleIDReq);

    /**
     * 发布消息
     *
     * @param circlePublishReq 朋友圈消息体
     * @return 成功/失败
     */
    @POST(moduleName + "/publishCircle")
    Observable<Result> publishCircle(@Body CirclePublishReq circlePublishReq);

    /**
     * 添加评论
     *
     * @param commentReq 评论消息体
     * @return 评论的唯一ID
     */
    @POST(moduleName + "/addComment")
    Observable<Result<Long>> addComment(@Body CommentReq commentReq);

    /**
     * @param circleId     朋友圈id
     * @param countPerPage 每页评论条数
     * @param pageIndex    同上
     * @param myUserId     自己的用户ID
     * @return 获得更多的评论
     */
    @GET(moduleName + "/getCommentCircleById")
    Observable<Result<List<Comment>>> getCommentCircleById(@Query("circleId") long circleId,
                                                           @Query("countPerPage") int countPerPage,
                                                           @Query("pageIndex") int pageIndex,
                                                           @Query("myUserId") String myUserId);

    /**
     * 删除评论
     *
     * @param deleteCommentReq 删除评论消息体
     * @return 成功/失败
     */
    @POST(moduleName + "/deleteComment")
    Observable<Result> deleteComment(@Body DeleteCommentReq deleteCommentReq);

    /**
     * 通知服务器打赏已支付
     *
     * @param payRewardReq 支付打赏消息体
     * @return 成功/失败
     */
    @POST(moduleName + "/payReward")
    Observable<Result> payReward(@Body PayRewardReq payRewardReq);

    /**
     * @param userId       用户ID
     * @param countPerPage 单页消息的条数
     * @param pageIndex    同上
     * @param myUserId     自己的用户ID
     * @return 该用户的动态消息
     */
    @GET(moduleName + "/getCircleListSelf")
    Observable<Result<List<CircleMessageResp>>> getCircleListSelf(@Query("userId") String userId,
                                                                  @Query("countPerPage") int countPerPage,
                                                                  @Query("pageIndex") int pageIndex,
                                                                  @Query("myUserId") String myUserId);
}
