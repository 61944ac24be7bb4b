/*
 * Publishes one UTF-8 text message to a named RabbitMQ queue, opening a new connection for each
 * call and closing it afterwards.
 */
package com.calnelor.xplatmq.rabbit;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RabbitmqService {

    /**
     * The broker URI comes from configuration and falls back to a local broker.
     */
    @Value("${rabbitmq.uri:amqp://localhost}")
    private String uri;

    /** 发送消息到rabbitmq队列 */
    public void send(String queueName, String message, AMQP.BasicProperties props) {
        ConnectionFactory factory = new ConnectionFactory();
        try {
            factory.setUri(uri);
            try (Connection connection = factory.newConnection()) {
                Channel channel = connection.createChannel();
                // Declares the queue as durable, non-exclusive and not auto-deleted; if the queue
                // already exists with different settings, the declaration fails.
                channel.queueDeclare(queueName, true, false, false, null);
                channel.basicPublish("", queueName, props, message.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            // URI, connection and publish failures are all rethrown as an unchecked exception that
            // wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
