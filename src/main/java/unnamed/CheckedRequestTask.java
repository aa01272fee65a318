/*
 * Sends an HTTP request through HttpRequestTask and parses a successful response body into a
 * UserInfo. Only a non-blank body that parses reaches the parent's success handling; anything else
 * goes to onError.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class CheckedRequestTask extends HttpRequestTask
{
    /** 解析得到的用户信息. */
    private UserInfo checker;
    
    /**
     * 构建请求任务.
     * 
     * @param sInitUrl 请求URL
     * @param sQueries 请求参数
     * @param context 请求提示上下文Context
     */
    public CheckedRequestTask(final String sInitUrl, final Map sQueries, final Context context)
    {
        super(sInitUrl, sQueries, context);
    }
    
    /**
     * 成功响应处理: 解析返回结果，结果为空或解析失败时按错误处理.
     */
    @Override
    protected void onSuccess()
    {
    	// Created before the checks, so after a failed parse getUserInfo still returns this new
    	// object, and it returns null before any response.
    	checker = new UserInfo();
        final String sResult = getResult();
        if (AppUtils.isBlank(sResult))
        {
            onError(new Exception());
            return;
        }
        
        final boolean bSuccess = checker.parseJson(sResult);
        if (!bSuccess)
        {
            onError(new Exception());
            return;
        }
        super.onSuccess();
    }

    public UserInfo getUserInfo() 
    {
        return checker;
    }
       
}
