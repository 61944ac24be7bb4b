/*
 * Sends a string message with headers to a named queue, using the SQS sender when isCloud is true
 * and the RabbitMQ service otherwise. send turns the SQS outcome into a boolean and logs a
 * shortened form of the result message. sendNew returns the SQS Result as it comes back. On the
 * RabbitMQ path, both methods convert the headers first and report success once the send call
 * returns.
 */
package com.calnelor;

import com.calnelor.phoenix.sqs.SQSSender;
import com.calnelor.xplatframework.utils.JsonUtils;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.util.Map;
import java.util.Objects;

import net.wicp.tams.common.Result;
import net.wicp.tams.common.exception.ExceptAll;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MqUtils {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    public static final int DEFAULT_STRING_LENGTH_LIMIT = 2000;

    /**
     * Defaults to true when the property is absent, so the SQS path is taken unless it is
     * configured otherwise.
     */
    @Value("${phoneix.app.isCloud:true}")
    private boolean isCloud;

    @Autowired(required = false)
    private RabbitmqService rabbitmqService;


    /**
     * 分发mq消息
     */
    public boolean send(String queneName, String mesage, Map<String, String> headers) {
        logger.info("-----当前环境-----------:{}-----发送队列----:{}", isCloud, queneName);
        //send message
        if (isCloud) {
            try {
                Result result = SQSSender.sendStrMsg(queneName, mesage, headers, true);
                if (result.isSuc()) {
                    // The result message is serialized to JSON and cut to at most 2000 characters
                    // before logging.
                    logger.info("发送sqs成功,队列名-{},返回message-{}", queneName, truncateString(JsonUtils.writeObjectToFastJson(result.getMessage())));
                    return true;
                } else {
                    logger.info("发送sqs失败,队列名-{},失败原因-{}", queneName, result.getMessage());
                    return false;
                }
            } catch (Exception e) {
                // Any exception from the SQS call is logged and reported as false rather than
                // thrown.
                logger.info("发送sqs队列异常-{}", queneName);
                logger.error("发送sqs队列异常", e);
                return false;
            }
        } else {
            rabbitmqService.send(queneName, mesage, ConvertUitls.convertToRabbitHeader(headers));
            return true;
        }
    }

    /**
     * 分发mq消息，并将发送结果返回给调用方
     */
    public Result sendNew(String queneName, String mesage, Map<String, String> headers) {
        logger.info("-----当前环境-----------:{}-----发送队列----:{}", isCloud, queneName);
        //send message
        if (isCloud) {
            return SQSSender.sendStrMsg(queneName, mesage, headers, true);
        } else {
            rabbitmqService.send(queneName, mesage, ConvertUitls.convertToRabbitHeader(headers));
            // The value of the RabbitMQ send call is not used; a Result built from ExceptAll.no
            // with a fixed message is returned instead.
            Result suc = new Result(ExceptAll.no);
            suc.setMessage("发送成功");
            return suc;
        }
    }


    public static String truncateString(String s) {
        return truncateString(s, DEFAULT_STRING_LENGTH_LIMIT);
    }

    public static String truncateString(String s, int length) {
        if (Objects.isNull(s)) return null;

        // With a limit of 2000, a 2500-character string keeps its first 2000 characters and a
        // 2000-character string is returned unchanged.
        if (s.length() > length)
            return s.substring(0, length);
        else
            return s;
    }
}
