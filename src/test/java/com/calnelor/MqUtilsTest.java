/*
 * Tests MqUtils string truncation, SQS sending through an in-process ElasticMQ server, and
 * RabbitMQ sending with default connection settings. Each delivery is checked by reading the
 * message back along with its header.
 */
package com.calnelor;

import static org.junit.jupiter.api.Assertions.*;

import com.rabbitmq.client.ConnectionFactory;

import java.util.Map;

import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import software.amazon.awssdk.services.sqs.SqsClient;

class MqUtilsTest {

    @Test
    void truncateString() {
        // A 2500-character string is cut to its first 2000 characters, and null stays null.
        assertEquals("a".repeat(2000), MqUtils.truncateString("a".repeat(2500)));
        assertNull(MqUtils.truncateString(null));
    }

    @Test
    void sendToSqs() {
        // Starts an SQS-compatible server on port 9324 and blocks until it accepts requests.
        SQSRestServerBuilder.withPort(9324).start().waitUntilStarted();
        // MqUtils is taken from a Spring context scanned over all of com.calnelor, so its
        // dependencies are wired as in the application.
        MqUtils mqUtils = new AnnotationConfigApplicationContext("com.calnelor").getBean(MqUtils.class);
        assertTrue(mqUtils.send("orders", "hello", Map.of("traceId", "t1")));
        // A queue name containing a space and an exclamation mark should make send return false.
        assertFalse(mqUtils.send("bad name!", "hello", Map.of()));

        SqsClient sqs = SqsClient.create();
        String url = sqs.getQueueUrl(b -> b.queueName("orders")).queueUrl();
        // Asking for All attribute names is needed for traceId to come back with the message.
        var message = sqs.receiveMessage(b -> b.queueUrl(url).messageAttributeNames("All")).messages().get(0);
        assertEquals("hello", message.body());
        assertEquals("t1", message.messageAttributes().get("traceId").stringValue());
    }

    @Test
    void sendNewToRabbitmq() throws Exception {
        // The property exists only while the context is built and is cleared afterwards, so later
        // tests don't see it.
        System.setProperty("phoneix.app.isCloud", "false");
        MqUtils mqUtils = new AnnotationConfigApplicationContext("com.calnelor").getBean(MqUtils.class);
        System.clearProperty("phoneix.app.isCloud");
        var result = mqUtils.sendNew("mq-utils", "你好", Map.of("traceId", "t2"));
        assertTrue(result.isSuc());
        assertEquals("发送成功", result.getMessage());

        try (var connection = new ConnectionFactory().newConnection()) {
            // With autoAck true, the fetched message is removed from the queue.
            var response = connection.createChannel().basicGet("mq-utils", true);
            assertEquals("你好", new String(response.getBody(), "UTF-8"));
            // Header values come back as AMQP long strings, so toString is needed before
            // comparing.
            assertEquals("t2", response.getProps().getHeaders().get("traceId").toString());
        }
    }
}
