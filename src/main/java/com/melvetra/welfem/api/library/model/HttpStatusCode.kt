/*
 * Maps numeric HTTP status codes to enum constants, each carrying its integer code and a Japanese
 * description that repeats the constant's title followed by a short explanation. Callers either
 * read code and description from a constant they already hold, or turn a raw integer back into a
 * constant through the companion lookup. The lookup depends only on the declared constants and
 * their codes, so adding, removing or renumbering an entry directly changes which integers
 * resolve. No state changes after class initialisation, so the enum can be shared freely across
 * threads.
 */
package com.melvetra.welfem.api.library.model

/**
 * HTTPレスポンスコードとその概要を定義する列挙体。
 *
 * この列挙体は、HTTPレスポンスコードの名称と対応する説明文の一覧です。
 *
 * @property code HTTPレスポンスコードの値
 * @property description HTTPレスポンスコードの概要
 *
 * @constructor 列挙体を生成します
 */
enum class HttpStatusCode(val code: Int, val description: String) {
    /**
     * 継続
     *
     * クライアントはリクエストを継続できる。
     */
    Continue(100, "継続 クライアントはリクエストを継続できる。"),
    /**
     * プロトコル切り替え
     *
     * サーバはリクエストを理解し、遂行のためにプロトコルの切り替えを要求している。
     */
    SwitchingProtocols(101, "プロトコル切り替え サーバはリクエストを理解し、遂行のためにプロトコルの切り替えを要求している。"),
    /**
     * 処理中
     *
     * WebDAVの拡張ステータスコード。処理が継続して行われていることを示す。
     */
    Processing(102, "処理中 WebDAVの拡張ステータスコード。処理が継続して行われていることを示す。"),
    /**
     * 成功
     *
     * リクエストは成功し、レスポンスとともに要求に応じた情報が返される。
     */
    OK(200, "OK リクエストは成功し、レスポンスとともに要求に応じた情報が返される。"),
    /**
     * 作成
     *
     * リクエストは完了し、新たに作成されたリソースのURIが返される。
     */
    Created(201, "作成 リクエストは完了し、新たに作成されたリソースのURIが返される。"),
    /**
     * 受理
     *
     * リクエストは受理されたが、処理は完了していない。
     */
    Accepted(202, "受理 リクエストは受理されたが、処理は完了していない。"),
    /**
     * 信頼できない情報
     *
     * オリジナルのデータではなく、ローカルやプロキシ等からの情報であることを示す。
     */
    NonAuthoritativeInformation(203, "信頼できない情報 オリジナルのデータではなく、ローカルやプロキシ等からの情報であることを示す。"),
    /**
     * 内容なし
     *
     * リクエストを受理したが、返すべきレスポンスエンティティが存在しない場合に返される。
     */
    NoContent(204, "内容なし リクエストを受理したが、返すべきレスポンスエンティティが存在しない場合に返される。"),
    /**
     * 内容のリセット
     *
     * リクエストを受理し、ユーザエージェントの画面をリセットする場合に返される。
     */
    ResetContent(205, "内容のリセット リクエストを受理し、ユーザエージェントの画面をリセットする場合に返される。"),
    /**
     * 部分的内容
     *
     * 部分的GETリクエストを受理したときに返される。
     */
    PartialContent(206, "部分的内容 部分的GETリクエストを受理したときに返される。"),
    /**
     * 複数のステータス
     *
     * WebDAVの拡張ステータスコード。
     */
    MultiStatus(207, "複数のステータス WebDAVの拡張ステータスコード。"),
    /**
     * IM使用
     *
     * Delta encoding in HTTPの拡張ステータスコード。
     */
    IMUsed(226, "IM使用 Delta encoding in HTTPの拡張ステータスコード。"),
    /**
     * 複数の選択
     *
     * リクエストしたリソースが複数存在し、ユーザやユーザーエージェントに選択肢を提示するときに返される。
     */
    MultipleChoices(300, "複数の選択 リクエストしたリソースが複数存在し、ユーザやユーザーエージェントに選択肢を提示するときに返される。"),
    /**
     * 恒久的に移動した
     *
     * リクエストしたリソースが恒久的に移動されているときに返される。
     */
    MovedPermanently(301, "恒久的に移動した リクエストしたリソースが恒久的に移動されているときに返される。"),
    /**
     * 発見した
     *
     * リクエストしたリソースが一時的に移動されているときに返される。
     */
    Found(302, "発見した リクエストしたリソースが一時的に移動されているときに返される。"),
    /**
     * 他を参照せよ
     *
     * リクエストに対するレスポンスが他のURLに存在するときに返される。
     */
    SeeOther(303, "他を参照せよ リクエストに対するレスポンスが他のURLに存在するときに返される。"),
    /**
     * 未更新
     *
     * リクエストしたリソースは更新されていないことを示す。
     */
    NotModified(304, "未更新 リクエストしたリソースは更新されていないことを示す。"),
    /**
     * プロキシを使用せよ
     *
     * レスポンスのLocation:ヘッダに示されるプロキシを使用してリクエストを行わなければならないことを示す。
     */
    UseProxy(305, "プロキシを使用せよ レスポンスのLocation:ヘッダに示されるプロキシを使用してリクエストを行わなければならないことを示す。"),
    /**
     * 一時的リダイレクト
     *
     * リクエストしたリソースは一時的に移動されているときに返される。
     */
    TemporaryRedirect(307, "一時的リダイレクト リクエストしたリソースは一時的に移動されているときに返される。"),
    /**
     * リクエストが不正である
     *
     * 定義されていないメソッドを使うなど、クライアントのリクエストがおかしい場合に返される。
     */
    BadRequest(400, "リクエストが不正である 定義されていないメソッドを使うなど、クライアントのリクエストがおかしい場合に返される。"),
    /**
     * 認証が必要である
     *
     * Basic認証やDigest認証などを行うときに使用される。
     */
    Unauthorized(401, "認証が必要である Basic認証やDigest認証などを行うときに使用される。"),
    /**
     * 支払いが必要である
     *
     * 現在は実装されておらず、将来のために予約されているとされる。
     */
    PaymentRequired(402, "支払いが必要である 現在は実装されておらず、将来のために予約されているとされる。"),
    /**
     * 禁止されている
     *
     * リソースにアクセスすることを拒否された。
     */
    Forbidden(403, "禁止されている リソースにアクセスすることを拒否された。"),
    /**
     * 未検出
     *
     * リソースが見つからなかった。
     */
    NotFound(404, "未検出 リソースが見つからなかった。"),
    /**
     * 許可されていないメソッド
     *
     * 許可されていないメソッドを使用しようとした。
     */
    MethodNotAllowed(405, "許可されていないメソッド 許可されていないメソッドを使用しようとした。"),
    /**
     * 受理できない
     *
     * Accept関連のヘッダに受理できない内容が含まれている場合に返される。
     */
    NotAcceptable(406, "受理できない Accept関連のヘッダに受理できない内容が含まれている場合に返される。"),
    /**
     * プロキシ認証が必要である
     *
     * プロキシの認証が必要な場合に返される。
     */
    ProxyAuthenticationRequired(407, "プロキシ認証が必要である プロキシの認証が必要な場合に返される。"),
    /**
     * リクエストタイムアウト
     *
     * リクエストが時間以内に完了していない場合に返される。
     */
    RequestTimeout(408, "リクエストタイムアウト リクエストが時間以内に完了していない場合に返される。"),
    /**
     * 矛盾
     *
     * 要求は現在のリソースと矛盾するので完了できない。
     */
    Conflict(409, "矛盾 要求は現在のリソースと矛盾するので完了できない。"),
    /**
     * 消滅した。
     *
     * ファイルは恒久的に移動した。
     */
    Gone(410, "消滅した。ファイルは恒久的に移動した。"),
    /**
     * 長さが必要
     *
     * Content-Lengthヘッダがないのでサーバーがアクセスを拒否した場合に返される。
     */
    LengthRequired(411, "長さが必要 Content-Lengthヘッダがないのでサーバーがアクセスを拒否した場合に返される。"),
    /**
     * 前提条件で失敗した
     *
     * 前提条件が偽だった場合に返される。
     */
    PreconditionFailed(412, "前提条件で失敗した 前提条件が偽だった場合に返される。"),
    /**
     * リクエストエンティティが大きすぎる
     *
     * リクエストエンティティがサーバの許容範囲を超えている場合に返す。
     */
    RequestEntityTooLarge(413, "リクエストエンティティが大きすぎる リクエストエンティティがサーバの許容範囲を超えている場合に返す。"),
    /**
     * リクエストURIが大きすぎる
     *
     * URIが長過ぎるのでサーバが処理を拒否した場合に返す。
     */
    RequestURITooLong(414, "リクエストURIが大きすぎる URIが長過ぎるのでサーバが処理を拒否した場合に返す。"),
    /**
     * サポートしていないメディアタイプ
     *
     * 指定されたメディアタイプがサーバでサポートされていない場合に返す。
     */
    UnsupportedMediaType(415, "サポートしていないメディアタイプ 指定されたメディアタイプがサーバでサポートされていない場合に返す。"),
    /**
     * サーバ内部エラー
     *
     * サーバ内部にエラーが発生した場合に返される。
     */
    InternalServerError(500, "サーバ内部エラー サーバ内部にエラーが発生した場合に返される。"),
    /**
     * 実装されていない
     *
     * 実装されていないメソッドを使用した。
     */
    NotImplemented(501, "実装されていない 実装されていないメソッドを使用した。"),
    /**
     * 不正なゲートウェイ
     *
     * ゲートウェイ・プロキシサーバは不正な要求を受け取り、これを拒否した。
     */
    BadGateway(502, "不正なゲートウェイ ゲートウェイ・プロキシサーバは不正な要求を受け取り、これを拒否した。"),
    /**
     * サービス利用不可
     *
     * サービスが一時的に過負荷やメンテナンスで使用不可能である。
     */
    ServiceUnavailable(503, "サービス利用不可 サービスが一時的に過負荷やメンテナンスで使用不可能である。"),
    /**
     * ゲートウェイタイムアウト
     *
     * ゲートウェイ・プロキシサーバはURIから推測されるサーバからの適切なレスポンスがなくタイムアウトした。
     */
    GatewayTimeout(504, "ゲートウェイタイムアウト ゲートウェイ・プロキシサーバはURIから推測されるサーバからの適切なレスポンスがなくタイムアウトした。"),
    /**
     * サポートしていないHTTPバージョン
     *
     * リクエストがサポートされていないHTTPバージョンである場合に返される。
     */
    HttpVersionNotSupported(505, "サポートしていないHTTPバージョン リクエストがサポートされていないHTTPバージョンである場合に返される。");

    /**
     * Holds the reverse lookup on the enum type itself, so callers write
     * HttpStatusCode.fromCode(n) without needing an instance; it keeps no cache or map of its own.
     */
    companion object {
        /**
         * Resolves an integer to its constant by scanning every declared entry in declaration
         * order. The result is nullable because only the codes listed above are known. For
         * example, 404 returns NotFound, while 306, 418 or a negative number return null because
         * no entry declares them. Callers must handle the null case rather than assume every
         * status a server sends is covered.
         */
        fun fromCode(code: Int): HttpStatusCode? {
            // values() returns a fresh array of all constants in declaration order on each call,
            // so every lookup does a linear pass with a small allocation. If this becomes hot, a
            // map built once from code to constant would give the same results, provided codes
            // stay unique.
            for(value in values()) {
                // Returns on the first constant whose code matches. Every code declared above is
                // distinct, so the first match is the only match. If two entries ever shared a
                // code, the one declared earlier would always win and the later one could never be
                // returned by this method.
                if(value.code == code) return value
            }
            // Reached only after the scan finds no entry with this code, including when the
            // integer is not an HTTP status at all; no exception is thrown for unknown input.
            return null
        }
    }
}
