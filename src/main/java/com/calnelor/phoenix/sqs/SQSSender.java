/*
 * Sends a text message with string attributes to an SQS queue found by name, and returns either
 * the new message id or the SQS error text as a Result.
 */
package com.calnelor.phoenix.sqs;

import java.util.HashMap;
import java.util.Map;

import net.wicp.tams.common.Result;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.MessageAttributeValue;
import software.amazon.awssdk.services.sqs.model.SqsException;

public class SQSSender {

    /**
     * There is one client, built from the default SDK configuration and shared by every call.
     */
    private static final SqsClient client = SqsClient.create();

    /** 发送消息到sqs队列，autoCreate时队列不存在则创建 */
    public static Result sendStrMsg(String queueName, String message, Map<String, String> headers, boolean autoCreate) {
        try {
            // When the name and attributes match an existing queue, createQueue returns that
            // queue's URL, so autoCreate also works as a lookup.
            String queueUrl = autoCreate ? client.createQueue(b -> b.queueName(queueName)).queueUrl()
                    : client.getQueueUrl(b -> b.queueName(queueName)).queueUrl();
            Map<String, MessageAttributeValue> attributes = new HashMap<>();
            // Each header becomes a String-typed message attribute.
            headers.forEach((k, v) -> attributes.put(k, MessageAttributeValue.builder().dataType("String").stringValue(v).build()));
            return Result.getSuc(client.sendMessage(b -> b.queueUrl(queueUrl).messageBody(message).messageAttributes(attributes)).messageId());
        } catch (SqsException e) {
            // Only SqsException becomes an error Result; other runtime exceptions propagate to the
            // caller.
            return Result.getError(e.getMessage());
        }
    }
}
